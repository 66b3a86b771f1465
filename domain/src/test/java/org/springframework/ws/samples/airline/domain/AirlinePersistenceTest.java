/*
 * Runs the airline entities through JPA against one shared H2 in-memory database and checks what a
 * later EntityManager reads back. Each test writes in its own transactions, closes the
 * EntityManager, then opens a new one to look rows up by ID, so stored state is compared rather
 * than the Java objects in hand. Rows left by other tests do no harm because every lookup uses an
 * ID just created. identityRules needs no database and checks the equality rules the set
 * comparisons rely on.
 */
package org.springframework.ws.samples.airline.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each job through the "airline" unit on an in-memory H2 database, read back in a fresh EntityManager.
 */
class AirlinePersistenceTest {

    private static EntityManagerFactory factory;

    @BeforeAll
    static void openUnit() {
        // Overrides the unit's JDBC settings; DB_CLOSE_DELAY=-1 keeps the in-memory database alive
        // while no connection is open, so data survives each EntityManager close between steps.
        factory = Persistence.createEntityManagerFactory("airline",
                Map.of("javax.persistence.jdbc.url", "jdbc:h2:mem:airline;DB_CLOSE_DELAY=-1",
                        "javax.persistence.jdbc.driver", "org.h2.Driver", "javax.persistence.jdbc.user", "sa"));
    }

    @AfterAll
    static void closeUnit() {
        factory.close();
    }

    /**
     * Persists a business class flight and a ticket for it, which cascades to the passengers.
     */
    private static Long persistTicket(LocalDate issueDate, Passenger... passengers) {
        EntityManager entityManager = factory.createEntityManager();
        entityManager.getTransaction().begin();
        Flight flight = new Flight();
        flight.setServiceClass(ServiceClass.BUSINESS);
        // The flight is persisted on its own in the same transaction, so the ticket points at a
        // managed flight.
        entityManager.persist(flight);
        Ticket ticket = new Ticket();
        ticket.setFlight(flight);
        ticket.setIssueDate(issueDate);
        for (Passenger passenger : passengers) {
            ticket.addPassenger(passenger);
        }
        entityManager.persist(ticket);
        entityManager.getTransaction().commit();
        entityManager.close();
        // The ID was filled in when commit inserted the row and stays on the now detached ticket.
        return ticket.getId();
    }

    @Test
    void ticketIsStoredWithFlightIssueDateAndPassengers() {
        Long id = persistTicket(new LocalDate(2026, 12, 24), new Passenger("Ann", "Lee"),
                new FrequentFlyer("Bob", "Ray", "bob", "secret"));

        EntityManager entityManager = factory.createEntityManager();
        Ticket ticket = entityManager.find(Ticket.class, id);
        assertEquals(ServiceClass.BUSINESS, ticket.getFlight().getServiceClass());
        assertEquals(new LocalDate(2026, 12, 24), ticket.getIssueDate());
        // Passengers compare by first and last name and frequent flyers by their third constructor
        // argument, as identityRules shows, so the one-argument FrequentFlyer("bob") matches the
        // stored Bob Ray.
        assertEquals(Set.of(new Passenger("Ann", "Lee"), new FrequentFlyer("bob")), ticket.getPassengers());
        entityManager.close();
    }

    @Test
    void addedMilesAreSaved() {
        FrequentFlyer flyer = new FrequentFlyer("Cid", "Moe", "cid", "secret");
        flyer.setMiles(100);
        EntityManager entityManager = factory.createEntityManager();
        entityManager.getTransaction().begin();
        entityManager.persist(flyer);
        entityManager.getTransaction().commit();
        entityManager.close();

        entityManager = factory.createEntityManager();
        entityManager.getTransaction().begin();
        // The found flyer is managed, so commit writes the change without a merge: 100 + 250 =
        // 350.
        entityManager.find(FrequentFlyer.class, flyer.getId()).addMiles(250);
        entityManager.getTransaction().commit();
        entityManager.close();

        entityManager = factory.createEntityManager();
        assertEquals(350, entityManager.find(FrequentFlyer.class, flyer.getId()).getMiles());
        entityManager.close();
    }

    @Test
    void serializedTicketIsDetachedAndMergesItsChanges() throws Exception {
        Long id = persistTicket(new LocalDate(2026, 1, 5), new FrequentFlyer("Dee", "Fox", "dee", "secret"));

        EntityManager entityManager = factory.createEntityManager();
        Ticket loaded = entityManager.find(Ticket.class, id);
        // Serialization writes the loaded fields only, so the lazy passengers are loaded first.
        loaded.getPassengers().size();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(loaded);
        }
        entityManager.close();
        Ticket copy = (Ticket) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The copy must count as detached rather than new, so the merge below updates the stored
        // rows instead of inserting fresh ones.
        assertEquals(Boolean.TRUE, copy.pcIsDetached());

        copy.setIssueDate(new LocalDate(2026, 2, 6));
        ((FrequentFlyer) copy.getPassengers().iterator().next()).addMiles(500);
        entityManager = factory.createEntityManager();
        entityManager.getTransaction().begin();
        // The final checks expect merge to carry both the new issue date and the passenger's added
        // miles.
        entityManager.merge(copy);
        entityManager.getTransaction().commit();
        entityManager.close();

        entityManager = factory.createEntityManager();
        Ticket ticket = entityManager.find(Ticket.class, id);
        assertEquals(new LocalDate(2026, 2, 6), ticket.getIssueDate());
        assertEquals(500, ((FrequentFlyer) ticket.getPassengers().iterator().next()).getMiles());
        entityManager.close();
    }

    @Test
    void removingTicketLeavesItsPassengers() {
        Long id = persistTicket(new LocalDate(2026, 3, 7), new Passenger("Eve", "Gray"));

        EntityManager entityManager = factory.createEntityManager();
        entityManager.getTransaction().begin();
        Ticket ticket = entityManager.find(Ticket.class, id);
        // The passenger ID is read before removal, while the ticket is still managed.
        Long passengerId = ticket.getPassengers().iterator().next().getId();
        entityManager.remove(ticket);
        entityManager.getTransaction().commit();
        entityManager.close();

        entityManager = factory.createEntityManager();
        assertNull(entityManager.find(Ticket.class, id));
        // Removing the ticket must not cascade to its passengers.
        assertNotNull(entityManager.find(Passenger.class, passengerId));
        entityManager.close();
    }

    @Test
    void identityRules() {
        Passenger passenger = new Passenger(1L, "Ann", "Lee");
        // Passenger equality ignores the ID and compares first and last names, with a matching
        // hash code.
        assertEquals(passenger, new Passenger(2L, "Ann", "Lee"));
        assertEquals(passenger.hashCode(), new Passenger(2L, "Ann", "Lee").hashCode());
        assertNotEquals(passenger, new Passenger(1L, "Amy", "Lee"));
        assertNotEquals(passenger, new Passenger(1L, "Ann", "Low"));
        // Frequent flyers are equal when only the third argument matches; the names and the fourth
        // argument are ignored.
        assertEquals(new FrequentFlyer("Ann", "Lee", "ann", "one"), new FrequentFlyer("Bob", "Ray", "ann", "two"));
    }

}
