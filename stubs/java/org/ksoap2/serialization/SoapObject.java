/* Stand-in for ksoap2's SoapObject: the operation element (namespace and name) and its
 * parameters, in order. */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace, name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() { return namespace; }
    public String getName() { return name; }
    public List<PropertyInfo> getProperties() { return properties; }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }
}
