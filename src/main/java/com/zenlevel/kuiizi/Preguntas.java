/*
 * Holds one quiz word and its definition, filled through two plain setters.
 */
package com.zenlevel.kuiizi;

/**
 * One word of the quiz file with its definition.
 */
public class Preguntas {

	private String palabra;
	private String definicion;

	public void setPalabra(String palabra) {
		this.palabra = palabra;
	}

	public void setDefinicion(String definicion) {
		this.definicion = definicion;
	}
}
