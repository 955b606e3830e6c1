package com.veldador.ifbot.utils;

/**
 * Declares a final class with no fields, constructors or methods of its own.
 */
public final class VibrateUtils$$ExternalSyntheticApiModelOutline0 {}
