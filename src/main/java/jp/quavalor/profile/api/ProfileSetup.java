package jp.quavalor.profile.api;

/**
 * Marks the start of the profile SDK's set-up in {@link jp.quavalor.profile.Profile#start}.
 */
public class ProfileSetup {
}
