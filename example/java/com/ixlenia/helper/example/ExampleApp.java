package com.ixlenia.helper.example;

import com.ixlenia.helper.HelperModule;

import org.appcelerator.titanium.TiApplication;

/**
 * The example Titanium app: its start hands the module the app, as a Titanium app does.
 */
public class ExampleApp extends TiApplication {
  @Override
  public void onCreate() {
    super.onCreate();
    HelperModule.onAppCreate(this);
  }
}
