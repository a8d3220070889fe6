/*
 * Holds project-wide settings as mutable static strings: project name, group and version, a GCM
 * sender id, a Play public key and an async host.
 */
package de.daltatra.genericbase;

public class BswParams {
	
	
	public static String PROJECT_NAME = "Freitag";
	public static String PROJECT_GROUP = "de.daltatra.freitag";
	public static String PROJECT_VERSION = "2.3.3";
	
	public static String GOOGLE_GCM_ID = "YOUR_GCM_SENDER_ID";
	public static String GOOGLE_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	public static String ASYNC_LOCALHOST = "localhost";
}
