/*
 * Maps one row of the FLIGHT table: a database-generated ID and a service class. The ID has no
 * setter, so it stays null until the provider inserts the row.
 */
package org.springframework.ws.samples.airline.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A plain annotated entity; the build enhances it, unlike its hand-enhanced neighbours.
 */
@Entity
@Table(name = "FLIGHT")
public class Flight implements Serializable {

    private static final long serialVersionUID = 4861094275038411762L;

    /**
     * IDENTITY leaves the key to the database, so it is known only after the insert runs.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "SERVICE_CLASS")
    private ServiceClass serviceClass;

    public Flight() {
    }

    public Long getId() {
        return id;
    }

    public ServiceClass getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(ServiceClass serviceClass) {
        this.serviceClass = serviceClass;
    }

}
