/*
 * Stand-in for the SOAP client library that SoapService calls under shrunk names (no registry
 * serves it): a property of a request, with a(String) its name, b(Object) its value and a(Class)
 * its type.
 */
package org.a.a;

public class f {
    String name;
    Object value;
    Class<?> type = String.class;

    public void a(String name) {
        this.name = name;
    }

    public void b(Object value) {
        this.value = value;
    }

    public void a(Class<?> type) {
        this.type = type;
    }
}
