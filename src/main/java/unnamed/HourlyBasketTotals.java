/*
 * Keeps one hour's basket value, count and amount, each split into a committed base part and a
 * pending part so a rollback can drop new additions. The constructor parses the stored text
 * "value/count/amount", with the value in hundredths. saveHour writes the combined figures when
 * dirty. commitPending folds pending into base after a commit; discardPending drops it after a
 * rollback.
 */
package unnamed;

class HourlyBasketTotals {
	private int hour;
	private NumberValue baseValue;
	private NumberValue pendingValue;
	private int baseCount;
	private int pendingCount;
	private int baseAmount;
	private int pendingAmount;
	private boolean dirty;		
	final SalesStation owner;

	HourlyBasketTotals(SalesStation owner, int hour) {
		this.owner = owner;		
		this.hour = hour;
		this.baseValue = Numbers.ZERO; 
		this.pendingValue = Numbers.ZERO;
		this.dirty = false;
	}

	HourlyBasketTotals(SalesStation owner, JsonObject json ) {
		this.owner = owner;
		this.hour = json.getInt("godzina");				

		String text = json.getString("tekst");
		String[] tokens = text.split( "/" );
		if (tokens.length != 3) {
			// The stored text must split into exactly three tokens on '/', otherwise the hour
			// cannot be loaded.
			throw new DataException("Złe kodowanie koszyków dla dokumentu utargu na kasie godzina " + this.hour );
		}
		try{
			// Example: stored "1250/3/7" gives value 12.50, count 3 and amount 7; the value is
			// divided by 100 to 2 places.
			this.baseValue = Numbers.of(tokens[0]).divide(Numbers.HUNDRED, 2);			 
			//important, saved value was in groszy.
			this.pendingValue =  Numbers.ZERO;
			this.baseCount = Numbers.of( tokens[1]).intValue();
			this.baseAmount = Numbers.of( tokens[2]).intValue() ;
		} catch (NumberFormatException nfe) {
			throw new DataException(nfe.getMessage(), nfe);
		}				
		this.dirty = false;
	}

	//add item to the current hour.
	void addItem(NumberValue amount, int quantity){
		// One call counts one basket, while quantity adds to the amount.
		this.pendingCount++;
		this.pendingAmount+=quantity;
		this.pendingValue = this.pendingValue.add2(amount);
		this.dirty = true;
	}

	private NumberValue getTotalValue(){
		return this.baseValue.add2(this.pendingValue);
	}

	private int getCount(){

		return this.baseCount + this.pendingCount;
	}

	private int getAmount(){
		return this.baseAmount + this.pendingAmount;
	}

	void saveHour(DbConnection c) throws DbServiceException {
		// Clean hours write nothing, so unchanged hours cause no database write.
		if ( !this.dirty ) {
			return;
		}

		final String SEPARATOR = "/";					
		// Value goes back to hundredths. Example: base 12.50 plus pending 2.30 gives 1480, so with
		// 4 baskets and 9 items the text is "1480/4/9".
		String val = Integer.toString( this.getTotalValue().multiply( Numbers.HUNDRED ).intValue() ) + SEPARATOR +
			Integer.toString( this.getCount() ) + SEPARATOR +
			Integer.toString( this.getAmount() );			
		//save in the document.
		DocumentLookup.writeText( this.owner.document.getId(), hour + 40, val, c, false );
	}

	//commit pending values.
	public void commitPending() {
		if(!this.dirty)
			return;

		// Called only after a successful commit, so the saved figures become the new base.
		this.baseValue = this.baseValue.add2(this.pendingValue);
		this.pendingValue =  Numbers.ZERO;
		this.baseCount+=this.pendingCount;
		this.pendingCount = 0;
		this.baseAmount+=this.pendingAmount;
		this.pendingAmount = 0;
		this.dirty=false;
	}

	//discard pending amount, because there was a rollback.
	public void discardPending() {
		if(!this.dirty)
			return;		
		this.pendingValue =  Numbers.ZERO;
		this.pendingCount = 0;
		this.pendingAmount = 0;
		this.dirty = false;
	}
}
