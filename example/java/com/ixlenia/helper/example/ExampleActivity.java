package com.ixlenia.helper.example;

import org.appcelerator.titanium.TiBaseActivity;

/**
 * The example app's launcher activity.
 */
public class ExampleActivity extends TiBaseActivity {
}
