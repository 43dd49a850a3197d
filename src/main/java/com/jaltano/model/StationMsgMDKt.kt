/*
 * Holds the precompiled regex patterns that StationMsg uses to strip markup and to pull out image
 * parts. JvmName fixes the name of the Java class that holds them.
 */
@file:JvmName("StationMsgMDKt")

package com.jaltano.model

import java.util.regex.Pattern

val htmlTagFilter: Pattern = Pattern.compile("<[^>]+>|\t|\r|\n|&nbsp;|#|\\*", Pattern.CASE_INSENSITIVE)
val mdImgFilter: Pattern = Pattern.compile("!\\[[^]]+]\\([^)]+\\)", Pattern.CASE_INSENSITIVE)
val mdAltFilter: Pattern = Pattern.compile("!\\[(.*?)]", Pattern.CASE_INSENSITIVE)
val mdUrlFilter: Pattern = Pattern.compile("<(.*?)>", Pattern.CASE_INSENSITIVE)
/**
 * Captures from the first "=" up to ")", so " =300x200)" gives "300x200".
 */
val mdSizeFilter: Pattern = Pattern.compile("=(.*?)\\)", Pattern.CASE_INSENSITIVE)

val htmlImgFilter: Pattern = Pattern.compile("<img(.*?)>", Pattern.CASE_INSENSITIVE)
val htmlAltFilter: Pattern = Pattern.compile("alt=\"(.*?)\"", Pattern.CASE_INSENSITIVE)
