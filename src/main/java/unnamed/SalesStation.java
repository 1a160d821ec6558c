package unnamed;

/**
 * A sales station (cash register) during a period: the takings document that its hourly
 * basket totals are written to.
 */
class SalesStation {

	ExternalDocument document;

	SalesStation(ExternalDocument document) {
		this.document = document;
	}
}
