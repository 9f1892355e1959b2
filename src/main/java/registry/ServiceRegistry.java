package registry;

/** A service registry slot of AppUtils. */
public interface ServiceRegistry {
}
