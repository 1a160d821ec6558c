package unnamed;

/**
 * Chwila w czasie: ta sama wartość co DateValue (każda DateValue jest Moment).
 */
public interface Moment {

    int compareTo(Object object);
}
