// Stand-in for the Titanium SDK's KrollDict: the data of an event or callback.
package org.appcelerator.kroll;

import java.util.HashMap;

public class KrollDict extends HashMap<String, Object> {
}
