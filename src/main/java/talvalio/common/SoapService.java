/*
 * Sends one remote call per callSoap invocation: the namespace and methodName name the operation,
 * the caller's string is sent as the single argument dataParam, and the reply comes back as text.
 * An exception during the exchange is turned into its own toString text, so the caller gets a
 * string either way.
 */
package talvalio.common;

public class SoapService {
	public final String namespace = "http://tempuri.org/";
	/**
	 * Setting the monngon.soap.url system property replaces the endpoint; without it, the built-in
	 * default is used.
	 */
	public final String url = System.getProperty("monngon.soap.url", "http://203.0.113.10/Service1.asmx");
	
	public SoapService(){
	    
	}
	
	public String callSoap(String parameter, String methodName, String soapAction){
		org.a.a.g request = new org.a.a.g(namespace, methodName);
		org.a.a.f property = new org.a.a.f();
		property.a("dataParam");
		property.b(parameter);
		property.a(java.lang.String.class);
		request.a(property);
		
		// 110 = SOAP 1.1 envelope version
		org.a.a.i envelope = new org.a.a.i(110);
		envelope.p = true;
		envelope.a(request);
	
		org.a.b.a androidHttpTransport = new org.a.b.a(url);
		Object response;
		try {
			androidHttpTransport.a(soapAction, envelope);
			response = envelope.a();
		} catch (Exception exception) {
			response = exception.toString();
		}
		
		return response.toString();
	}
	
}
