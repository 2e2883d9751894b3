// Stand-in for the Titanium SDK's TiWindowProxy: the window that script opened an activity with.
package org.appcelerator.titanium.proxy;

import org.appcelerator.kroll.KrollProxy;

public class TiWindowProxy extends KrollProxy {
}
