package org.springframework.ws.samples.stockquote.schema;

import java.math.BigDecimal;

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
 *         &lt;element ref="{http://www.springframework.org/spring-ws/samples/stockquote}Symbol"/>
 *         &lt;element name="Price" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"symbol", "price"})
@XmlRootElement(name = "StockQuote")
public class StockQuote
{

	// With FIELD access, JAXB binds these fields directly and does not call the accessors.
	// required = true is not checked when marshalling, so a null value is not rejected here.
	@XmlElement(name = "Symbol", required = true)
	protected String symbol;

	// BigDecimal keeps its scale, so a price of 12.50 is written as "12.50" and compares equal
	// only to a value with the same scale.
	@XmlElement(name = "Price", required = true)
	protected BigDecimal price;

	/**
	 * Gets the value of the symbol property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getSymbol()
	{
		return symbol;
	}

	/**
	 * Sets the value of the symbol property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setSymbol(String value)
	{
		this.symbol = value;
	}

	/**
	 * Gets the value of the price property.
	 *
	 * @return possible object is {@link BigDecimal }
	 */
	public BigDecimal getPrice()
	{
		return price;
	}

	/**
	 * Sets the value of the price property.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 */
	public void setPrice(BigDecimal value)
	{
		this.price = value;
	}

}
