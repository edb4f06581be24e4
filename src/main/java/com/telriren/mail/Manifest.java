/*
 * Holds permission names as string constants for code that declares, checks or requests those
 * permissions.
 */
package com.telriren.mail;

public final class Manifest {

	public static final class permission {
		 
		public static final String READ_ATTACHMENT = "com.zenlefen.email.permission.READ_ATTACHMENT";
		
        public static final String C2D_MESSAGE = "com.telriren.mail.permission.C2D_MESSAGE";
        
		public final static String ACCESS_PROVIDER = "com.zenlefen.email.permission.ACCESS_PROVIDER";
	
	} // END PERMISSION

} // END MANIFEST
