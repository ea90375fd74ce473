package talvalio.common;

import android.app.Activity;

public class InternalPriceService {
	
    /**
     * Blocks the caller until AppUtils.label changes. It returns "Error" for a null label or any
     * exception, otherwise the label text.
     */
    public static String callService(Activity activity, String parameter){
	    String rc = "";
	    
	    try {
	    	// The marker must be set before the worker runs, because the wait below ends once
	    	// label no longer holds it.
	    	AppUtils.label = "START";    
	    	SoapCallThread soapCall = new SoapCallThread(parameter, "GetInternalPr", "http://tempuri.org/GetInternalPr");
	    	soapCall.join();
	    	soapCall.start();
	    	
	    	// Wait until the worker thread replaces the marker with its result
	    	while (AppUtils.label == "START") {	    		
	    		try {
			        Thread.sleep(5);
		        } catch (Exception ex) {}    		
	    	}
	    	
	    	if (AppUtils.label == null) {
	    		rc = "Error";
	    	} else {
	    		rc = AppUtils.label;
	    	}
	    } catch (Exception ex) {
	    	rc = "Error";
	    }	  
	    return rc;
	  }
}
