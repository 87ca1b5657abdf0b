/*
 * Extension on c_2 that ignores its receiver and returns f_2.o().
 */
package app.ext

import app.ext.c_2
import app.ext.f_2

fun c_2.getAppInstance(): f_2 {
    return f_2.o()
}
