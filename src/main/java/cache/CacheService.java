package cache;

/** A cached service slot of AppUtils. */
public interface CacheService {
}
