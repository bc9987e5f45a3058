/*
 * Declares three public string constants that other code can share as keys; the class holds no
 * state or behavior.
 */
package in.ixvorio.schoolapp.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String REGISTRATION_TOKEN = "registrationToken";



}
