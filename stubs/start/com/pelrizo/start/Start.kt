package com.pelrizo.start

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** Starts the app (see [AppRun]); the README's start command runs this. */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(AppRun::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
