/**
 * Binds every JAXB class in this package to one XML namespace, so child elements such as Symbol
 * and StockQuote are namespace-qualified too.
 */
@XmlSchema(namespace = "http://www.springframework.org/spring-ws/samples/stockquote", elementFormDefault = XmlNsForm.QUALIFIED)
package org.springframework.ws.samples.stockquote.schema;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
