/*
 * Stand-in for the SOAP client library that SoapService calls under shrunk names (no registry
 * serves it): a request, the method name in its namespace, with a(property) adding a property.
 */
package org.a.a;

import java.util.ArrayList;
import java.util.List;

public class g {
    final String namespace;
    final String methodName;
    final List<f> properties = new ArrayList<f>();

    public g(String namespace, String methodName) {
        this.namespace = namespace;
        this.methodName = methodName;
    }

    public void a(f property) {
        properties.add(property);
    }
}
