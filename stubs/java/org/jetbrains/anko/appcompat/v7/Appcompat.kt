// Stand-in for Anko appcompat-v7 0.10's Appcompat alert flavour (no registry serves Anko): with
// alert(Appcompat, ...) the builder makes an android.support.v7.app.AlertDialog.
package org.jetbrains.anko.appcompat.v7

import android.support.v7.app.AlertDialog
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AlertBuilderFactory

object Appcompat : AlertBuilderFactory<AlertDialog> {
    override fun create(builder: AlertBuilder<AlertDialog>): AlertDialog = AlertDialog.Builder(builder.ctx).apply {
        setTitle(builder.title)
        setMessage(builder.message)
        setCancelable(builder.isCancelable)
        builder.positive?.let { (text, block) -> setPositiveButton(text) { d, _ -> block(d) } }
        builder.negative?.let { (text, block) -> setNegativeButton(text) { d, _ -> block(d) } }
    }.create()
}
