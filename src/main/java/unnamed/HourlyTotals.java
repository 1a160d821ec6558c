/*
 * Maps each hour of the day to its HourlyBasketTotals for one SalesStation, starting from stored
 * records keyed by "godzina". addHourlyAmount routes an amount to its hour, creating that hour if
 * needed. saveAll, commitAll and discardAll pass one call on to every hour. saveAll comes first,
 * then commitAll after the transaction commits or discardAll after it rolls back.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

class HourlyTotals {	

	private HashMap hourlyTotals;
	final SalesStation owner;

	HourlyTotals(SalesStation owner, DataList list){
		this.owner = owner;		
		this.hourlyTotals = new HashMap();

		for( int i = 0; i < list.size(); ++i){
			JsonObject item = (JsonObject ) list.get(i);
			// A second record with the same "godzina" replaces the first.
			this.hourlyTotals.put( item.getInt("godzina"), new HourlyBasketTotals(owner, item ) );
		}
	}

	
	/*
	 * we have to update the corresponding hourly session. For each hour we need : -value -nr value -nr items.
	 */
	void addHourlyAmount( DateTime dateTime, NumberValue amount, int number ) {
		HourlyBasketTotals koszyki = (HourlyBasketTotals) hourlyTotals.get( dateTime.getHour() );
		if ( koszyki == null ) {
			// An hour with no stored record starts from zero, so saveHour writes only what was
			// added since.
			koszyki = new HourlyBasketTotals( owner, dateTime.getHour());
			hourlyTotals.put( dateTime.getHour(), koszyki );						
		}
		koszyki.addItem(amount, number);
	}
	
	
	final void saveAll(DbConnection c) throws DbServiceException {
		for(Iterator hours = this.hourlyTotals.values().iterator(); hours.hasNext(); ){
			HourlyBasketTotals totals = (HourlyBasketTotals ) hours.next();
			totals.saveHour(c);						
		}		
	}


	public void commitAll() {
		for(Iterator hours = this.hourlyTotals.values().iterator(); hours.hasNext(); ){
			HourlyBasketTotals totals = (HourlyBasketTotals ) hours.next();
			totals.commitPending();
		}
	}


	public void discardAll() {
		for(Iterator hours = this.hourlyTotals.values().iterator(); hours.hasNext(); ){
			HourlyBasketTotals totals = (HourlyBasketTotals ) hours.next();
			totals.discardPending();			
		}
		
	}
	
	

}
