/*
 * Runs the airline entities through JPA on an in-memory H2 database: one transaction stores a
 * first class ticket with two passengers, a second adds miles to the frequent flyer, and a third
 * EntityManager reads both back and prints them. It then builds a stock quote request and response
 * with one entry per command-line argument, marshals both to XML, and unmarshals the request text
 * to print its symbols.
 */
package backend.example;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.joda.time.LocalDate;
import org.springframework.ws.samples.airline.domain.Flight;
import org.springframework.ws.samples.airline.domain.FrequentFlyer;
import org.springframework.ws.samples.airline.domain.Passenger;
import org.springframework.ws.samples.airline.domain.ServiceClass;
import org.springframework.ws.samples.airline.domain.Ticket;
import org.springframework.ws.samples.stockquote.schema.ObjectFactory;
import org.springframework.ws.samples.stockquote.schema.StockQuote;
import org.springframework.ws.samples.stockquote.schema.StockQuoteRequest;
import org.springframework.ws.samples.stockquote.schema.StockQuoteResponse;

/**
 * Stores a ticket in an in-memory H2 database and reads it back, then writes stock quote messages for the
 * symbols given as arguments.
 */
public class Example {

    public static void main(String[] args) throws JAXBException {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between EntityManagers, which each
        // close their connections.
        EntityManagerFactory factory = Persistence.createEntityManagerFactory("airline",
                Map.of("javax.persistence.jdbc.url", "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1",
                        "javax.persistence.jdbc.driver", "org.h2.Driver", "javax.persistence.jdbc.user", "sa"));

        EntityManager entityManager = factory.createEntityManager();
        entityManager.getTransaction().begin();
        Flight flight = new Flight();
        flight.setServiceClass(ServiceClass.FIRST);
        entityManager.persist(flight);
        FrequentFlyer frequentFlyer = new FrequentFlyer("John", "Doe", "john", "secret");
        Ticket ticket = new Ticket();
        ticket.setFlight(flight);
        // Joda's no-argument LocalDate is today's date in the default time zone.
        ticket.setIssueDate(new LocalDate());
        ticket.addPassenger(new Passenger("Jane", "Roe"));
        // frequentFlyer is kept so its ID, set at commit, can find the same row later.
        ticket.addPassenger(frequentFlyer);
        entityManager.persist(ticket);
        entityManager.getTransaction().commit();
        entityManager.close();

        entityManager = factory.createEntityManager();
        entityManager.getTransaction().begin();
        // Changes to the managed instance are written at commit without an explicit merge.
        entityManager.find(FrequentFlyer.class, frequentFlyer.getId()).addMiles(1200);
        entityManager.getTransaction().commit();
        entityManager.close();

        entityManager = factory.createEntityManager();
        Ticket readTicket = entityManager.find(Ticket.class, ticket.getId());
        // Printing happens before close, so the ticket's passengers can still be loaded through
        // the open EntityManager.
        System.out.println("Ticket " + readTicket.getId() + ": " + readTicket.getFlight().getServiceClass()
                + " class, issued " + readTicket.getIssueDate() + ", passengers " + readTicket.getPassengers());
        FrequentFlyer readFlyer = entityManager.find(FrequentFlyer.class, frequentFlyer.getId());
        System.out.println("Frequent flyer " + readFlyer + ": " + readFlyer.getMiles() + " miles");
        entityManager.close();
        factory.close();

        ObjectFactory objectFactory = new ObjectFactory();
        StockQuoteRequest request = objectFactory.createStockQuoteRequest();
        StockQuoteResponse response = objectFactory.createStockQuoteResponse();
        // With no arguments both messages are still marshalled, just without symbols or quotes.
        for (String symbol : args) {
            request.getSymbol().add(symbol);
            StockQuote quote = objectFactory.createStockQuote();
            quote.setSymbol(symbol);
            // Each quote gets the same fixed price; no real quote is looked up.
            quote.setPrice(new BigDecimal("42.00"));
            response.getStockQuote().add(quote);
        }
        // The package must hold an ObjectFactory or jaxb.index for JAXB to build the context from
        // its name.
        JAXBContext context = JAXBContext.newInstance("org.springframework.ws.samples.stockquote.schema");
        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        // The request goes to a string so the same text can be unmarshalled below; the response is
        // written straight to standard output.
        StringWriter requestXml = new StringWriter();
        marshaller.marshal(request, requestXml);
        System.out.println(requestXml);
        marshaller.marshal(response, System.out);
        StockQuoteRequest readRequest = (StockQuoteRequest) context.createUnmarshaller()
                .unmarshal(new StringReader(requestXml.toString()));
        System.out.println("Symbols read back: " + readRequest.getSymbol());
    }

}
