/*
 * Base URL for server endpoints and the shared-preferences file name.
 */
package com.torvaza.nxexcursions;

public class constant {
	static String prefix="https://travel-portal.example/androidappdata/";
	static String mypref="torvaza";
}
