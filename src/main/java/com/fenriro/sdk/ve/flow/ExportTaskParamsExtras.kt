package com.fenriro.sdk.ve.flow

import android.os.Parcelable
import export.ExportTaskParams

/** The caller's extra export data, handed on with the export. */
var ExportTaskParams.extras: Parcelable?
    get() = additionalExportData
    set(value) {
        additionalExportData = value
    }
