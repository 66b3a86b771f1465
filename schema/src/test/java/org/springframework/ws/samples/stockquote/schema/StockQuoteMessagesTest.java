/*
 * Checks that stock quote requests and responses built through ObjectFactory marshal to namespaced
 * DOM documents with elements in the right order, and unmarshal back to equal content. One
 * JAXBContext serves all tests, while the marshal and unmarshal helpers make a new marshaller or
 * unmarshaller on each call.
 */
package org.springframework.ws.samples.stockquote.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Round trips of the stock quote messages through the package's context, with objects made by ObjectFactory.
 */
class StockQuoteMessagesTest
{

	private static final String NAMESPACE = "http://www.springframework.org/spring-ws/samples/stockquote";

	/**
	 * Created once in createContext before any test runs and shared by all of them.
	 */
	private static JAXBContext context;

	private final ObjectFactory factory = new ObjectFactory();

	@BeforeAll
	static void createContext() throws JAXBException
	{
		context = JAXBContext.newInstance("org.springframework.ws.samples.stockquote.schema");
	}

	private static Document marshal(Object message) throws JAXBException
	{
		// A DOMResult with no node makes the marshaller create a new Document, which getNode
		// returns.
		DOMResult result = new DOMResult();
		context.createMarshaller().marshal(message, result);
		return (Document) result.getNode();
	}

	private static Object unmarshal(Document document) throws JAXBException
	{
		return context.createUnmarshaller().unmarshal(document);
	}

	private static String text(Element parent, String name, int index)
	{
		// Finds the index-th descendant with this local name in the stockquote namespace, in
		// document order.
		return parent.getElementsByTagNameNS(NAMESPACE, name).item(index).getTextContent();
	}

	@Test
	void requestRoundTripKeepsSymbolsInOrder() throws JAXBException
	{
		StockQuoteRequest request = factory.createStockQuoteRequest();
		// The repeated AAA checks that duplicates and order both survive the round trip.
		request.getSymbol().addAll(List.of("AAA", "BBB", "AAA"));

		Document document = marshal(request);
		Element root = document.getDocumentElement();
		assertEquals(NAMESPACE, root.getNamespaceURI());
		assertEquals("StockQuoteRequest", root.getLocalName());
		assertEquals(3, root.getElementsByTagNameNS(NAMESPACE, "Symbol").getLength());
		assertEquals("BBB", text(root, "Symbol", 1));
		assertEquals(List.of("AAA", "BBB", "AAA"), ((StockQuoteRequest) unmarshal(document)).getSymbol());

		// A request with no Symbol children unmarshals to an empty list, not null.
		StockQuoteRequest empty = (StockQuoteRequest) context.createUnmarshaller().unmarshal(
				new StreamSource(new StringReader("<StockQuoteRequest xmlns=\"" + NAMESPACE + "\"/>")));
		assertEquals(List.of(), empty.getSymbol());
	}

	@Test
	void responseRoundTripKeepsQuotesInOrder() throws JAXBException
	{
		StockQuoteResponse response = factory.createStockQuoteResponse();
		for (String symbol : List.of("AAA", "BBB"))
		{
			StockQuote quote = factory.createStockQuote();
			quote.setSymbol(symbol);
			quote.setPrice(new BigDecimal(symbol.equals("AAA") ? "12.50" : "7.25"));
			response.getStockQuote().add(quote);
		}

		Document document = marshal(response);
		NodeList quotes = document.getDocumentElement().getElementsByTagNameNS(NAMESPACE, "StockQuote");
		assertEquals(2, quotes.getLength());
		// Item 1 is the second quote; index 0 then picks its own Symbol child.
		assertEquals("BBB", text((Element) quotes.item(1), "Symbol", 0));
		assertEquals("7.25", text((Element) quotes.item(1), "Price", 0));

		List<StockQuote> read = ((StockQuoteResponse) unmarshal(document)).getStockQuote();
		assertEquals(2, read.size());
		assertEquals("AAA", read.get(0).getSymbol());
		// BigDecimal equals also compares scale, so 12.50 must come back with two decimals; 12.5
		// would fail.
		assertEquals(new BigDecimal("12.50"), read.get(0).getPrice());
		assertEquals("BBB", read.get(1).getSymbol());
		assertEquals(new BigDecimal("7.25"), read.get(1).getPrice());
	}

}
