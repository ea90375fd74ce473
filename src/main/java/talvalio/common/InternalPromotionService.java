/*
 * Fetches a promotion text through a SOAP call that runs on a SoapCallThread worker, with the
 * result handed back through the shared static field AppUtils.soapResult. The calling thread polls
 * that field every 5 ms until it changes.
 */
package talvalio.common;

import android.app.Activity;

public class InternalPromotionService {
	
    /**
     * Blocks the caller until AppUtils.soapResult changes. It returns "Error" for a null result or
     * any exception, otherwise the result text.
     */
    public static String callService(Activity activity, String parameter){
	    String rc = "";
	    
	    try {
	    	// The marker must be set before the worker runs, because the wait below ends once
	    	// soapResult no longer holds it.
	    	AppUtils.soapResult = "START";    
	    	// The worker gets the parameter, the operation name and its SOAP action string.
	    	SoapCallThread soapCall = new SoapCallThread(parameter, "GetInternalPr", "http://tempuri.org/GetInternalPr");
	    	soapCall.join();
	    	soapCall.start();
	    	
	    	// Wait until the worker thread replaces the marker with its result
	    	while (AppUtils.soapResult == "START") {	    		
	    		try {
			        Thread.sleep(5);
		        } catch (Exception ex) {}    		
	    	}
	    	
	    	if (AppUtils.soapResult == null) {
	    		rc = "Error";
	    	} else {
	    		rc = AppUtils.soapResult;
	    	}
	    } catch (Exception ex) {
	    	// Any exception while starting or waiting gives the same Error text as a null result.
	    	rc = "Error";
	    }	  
	    return rc;
	  }
}
