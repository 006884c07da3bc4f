package com.example.parkiti

// Étape suivante dans la chaîne des causes d'une exception.
internal val Throwable.networkUnavailableCause: Throwable?
    get() = cause
