// Stand-in for the Titanium SDK's KrollObject: the script side of a proxy, the "this" of calls.
package org.appcelerator.kroll;

public class KrollObject {
}
