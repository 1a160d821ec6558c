/*
 * Reads the "numer", "kasaid", "magid", "stanowisko" and "Nazwa" fields of a JSON record and keeps
 * its owning SalesStation. Only the "kasaid" value is readable, through getCashRegisterId.
 */
package unnamed;

class CashRegisterInfo  {

	private int cashRegisterId;
	private int magId;
	private int number;
	private String name; 
	private String position;
	final SalesStation owner;

	CashRegisterInfo(SalesStation owner, JsonObject json){
		this.owner = owner;
		this.number = json.getInt("numer");
		this.cashRegisterId = json.getInt("kasaid");
		this.magId = json.getInt("magid");			
		this.position = json.getString("stanowisko");			

		this.name  = json.getString( "Nazwa" );
	}
	
	int getCashRegisterId() {
		return this.cashRegisterId;
	}
}
