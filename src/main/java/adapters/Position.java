/*
 * Pairs a text value with a checked flag, both public and mutable.
 */
package adapters;

public class Position {

	public String fallo;
	public boolean ischeckedflag;

	public Position(String fallo, boolean ischeckedflag){
		super();
		this.fallo = fallo;
		this.ischeckedflag= ischeckedflag;
	}

}
