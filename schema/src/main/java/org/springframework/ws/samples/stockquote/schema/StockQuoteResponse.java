package org.springframework.ws.samples.stockquote.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.springframework.org/spring-ws/samples/stockquote}StockQuote" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "stockQuote")
@XmlRootElement(name = "StockQuoteResponse")
public class StockQuoteResponse
{

	/**
	 * Each quote is written as a separate StockQuote element, keeping list order. Field access
	 * lets JAXB set this directly, so it may be null after unmarshalling an empty response.
	 */
	@XmlElement(name = "StockQuote")
	protected List<StockQuote> stockQuote;

	/**
	 * Gets the value of the stockQuote property.
	 * <p/>
	 * <p/>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the stockQuote property.
	 * <p/>
	 * <p/>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getStockQuote().add(newItem);
	 * </pre>
	 * <p/>
	 * <p/>
	 * <p/>
	 * Objects of the following type(s) are allowed in the list
	 * {@link StockQuote }
	 */
	public List<StockQuote> getStockQuote()
	{
		// Creating the list here lets an empty response and a never-touched one behave the same,
		// both returning an empty list.
		if (stockQuote == null)
		{
			stockQuote = new ArrayList<StockQuote>();
		}
		// Callers change the response through this same reference; nothing else can replace the
		// list.
		return this.stockQuote;
	}

}
