/*
 * Stand-in for the Crashlytics crash-reporting kit, which no registry here serves. It only lets
 * splashscreen hand a kit to Fabric.with(); nothing is reported.
 */
package com.crashlytics.android;

public class Crashlytics {
}
