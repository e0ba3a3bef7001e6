/*
 * One static parity check; negatives also work, since -4 % 2 is 0 and -3 % 2 is -1.
 */
package com.zenlevel.kuiizi;

/**
 * Number helpers. esPar picks the word file of the day: even days read file 1, odd days file 2.
 */
public class UtilidadesMatematicas {

	public static boolean esPar(int numero) {
		return numero % 2 == 0;
	}
}
