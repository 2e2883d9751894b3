/*
 * Supplies the module's bundled JavaScript source from the app assets.
 */
package com.ixlenia.helper;

import org.appcelerator.kroll.common.KrollSourceCodeProvider;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class CommonJsSourceProvider implements KrollSourceCodeProvider {

    @Override
    public String getSourceCode() {
        // With no id given, the module's own script is read.
        return getSourceCode("com.ixlenia.helper");
    }

    @Override
    public String getSourceCode(String moduleId) {
        // The unexpanded placeholder id maps to the module id, so both read
        // "Resources/com.ixlenia.helper/com.ixlenia.helper.js".
        if (moduleId.equals("${moduleid}/com.ixlenia.helper")) {
            moduleId = "com.ixlenia.helper";
        }
        // For example, moduleId "foo" reads "Resources/com.ixlenia.helper/foo.js".
        return KrollAssetHelper.readAsset("Resources/com.ixlenia.helper/"+moduleId+".js");
    }
}
