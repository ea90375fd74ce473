package talvalio.common;

/**
 * Reports only through the shared AppUtils.soapResult. The caller polls that field, so every path
 * here assigns it.
 */
public class SoapCallThread extends Thread {

	private String parameter;
	private String methodName;
	private String soapAction;
	private SoapService soapClient;

	public SoapCallThread(String parameter, String methodName, String soapAction) {
		this.parameter = parameter;
		this.methodName = methodName;
		this.soapAction = soapAction;
	}

	@Override
	public void run() {
		try {
			this.soapClient = new SoapService();
			AppUtils.soapResult = this.soapClient.callSoap(this.parameter,
					this.methodName, this.soapAction);

		} catch (Exception e) {
			AppUtils.soapResult = e.toString();
		}
	}

}
