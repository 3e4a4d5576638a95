package push;

/**
 * Settings of the push service, which App hands out through getPushConfig(). The app
 * configures no push service, so it has no fields yet.
 */
public class PushConfig {
}
