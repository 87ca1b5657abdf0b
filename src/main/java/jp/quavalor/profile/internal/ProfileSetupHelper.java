package jp.quavalor.profile.internal;

/**
 * Companion of {@link jp.quavalor.profile.api.ProfileSetup} in {@link jp.quavalor.profile.Profile#start}.
 */
public class ProfileSetupHelper {
}
