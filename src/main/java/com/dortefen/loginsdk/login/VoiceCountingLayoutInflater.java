package com.dortefen.loginsdk.login;

/**
 * Countdown of the voice-code offer on the code page; detach stops it with the page.
 */
public class VoiceCountingLayoutInflater extends TimerPresenter {
}
