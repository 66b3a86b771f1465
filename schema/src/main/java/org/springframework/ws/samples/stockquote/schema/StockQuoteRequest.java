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
 *         &lt;element ref="{http://www.springframework.org/spring-ws/samples/stockquote}Symbol" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "symbol")
@XmlRootElement(name = "StockQuoteRequest")
public class StockQuoteRequest
{

	/**
	 * Each entry is written as its own Symbol element in order, and field access means JAXB fills
	 * this field directly without calling a setter. A document with no Symbol elements may leave
	 * it null.
	 */
	@XmlElement(name = "Symbol")
	protected List<String> symbol;

	/**
	 * Gets the value of the symbol property.
	 * <p/>
	 * <p/>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the symbol property.
	 * <p/>
	 * <p/>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getSymbol().add(newItem);
	 * </pre>
	 * <p/>
	 * <p/>
	 * <p/>
	 * Objects of the following type(s) are allowed in the list
	 * {@link String }
	 */
	public List<String> getSymbol()
	{
		// Lazy creation means callers never see null. Zero symbols gives an empty list, and
		// repeated symbols are kept as they arrive.
		if (symbol == null)
		{
			symbol = new ArrayList<String>();
		}
		// The live list is returned, not a copy, so adding to it is the only way to fill a
		// request.
		return this.symbol;
	}

}
