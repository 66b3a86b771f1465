package org.springframework.ws.samples.stockquote.schema;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the org.springframework.ws.samples.stockquote.schema package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: org.springframework.ws.samples.stockquote.schema
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link StockQuoteRequest }
     */
    public StockQuoteRequest createStockQuoteRequest() {
        // Returns a fresh, empty request each call; its symbol list stays null until getSymbol()
        // is first called, so nothing is shared between the instances this factory hands out.
        return new StockQuoteRequest();
    }

    /**
     * Create an instance of {@link StockQuote }
     */
    public StockQuote createStockQuote() {
        // This only constructs a StockQuote; JAXB finds the class through this registry method.
        return new StockQuote();
    }

    /**
     * Create an instance of {@link StockQuoteResponse }
     */
    public StockQuoteResponse createStockQuoteResponse() {
        // Like the request, a new response starts with no list; getStockQuote() creates it on
        // first use.
        return new StockQuoteResponse();
    }

}
