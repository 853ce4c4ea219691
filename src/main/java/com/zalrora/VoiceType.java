package com.zalrora;

/**
 * Suffixes appended to a base path to name the synthesized pcm and its wav copy.
 */
public class VoiceType {
    public static String VOICE_WAV_POSTFIX = ".wav";
    public static String VOICE_PCM_POSTFIX = ".pcm";

}
