/*
 * Collects the app's shared constant values: intent extra keys, preference names, picture category
 * identifiers, date formats and size limits, plus one helper that returns to the Dashboard
 * activity. Other classes read these values by name, for example Logger uses LOG_TAG as its
 * default tag, so a key must keep the same string wherever it is written and read.
 */
package de.lanrovel.mobile.android.util;

import android.app.Activity;
import android.content.Intent;

import de.lanrovel.mobile.android.Dashboard;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class Constant {

    /**
     * Because the class is abstract and this constructor is private, no instance can be created
     * and no outside class can extend it.
     */
    private Constant() {

    }
    public static final String BW_HOMEPAGAE = "http://homepage.example";
    public static final String CAREER_URL = "http://careers.example";
    public static final String PSEUDO_TAG_AKTUELLES = "pseudo.tag.aktuelles";
    public static final String PREFERENCE_NAME = "news.preferences";
    public static final String PREF_NUMBER_OF_NEWS = "news.preference.numOfNews";
    /**
     * An activity that puts an extra and the activity that reads it must use the same key
     * constant, or the reader gets no value back.
     */
    public static final String NEWS_ID_EXTRA_INTENT = "news.id.extra.intent";
    public static final String NEWS_EXTRA_FORCE_RELOAD = "news.fore_reload";
    public static final String URL_EXTRA_INTENT = "url.extra.intent";
    public static final String PICTURE_CATEGORY_GUID_EXTRA_INTENT = "picture.category.id.extra.intent";
    public static final String PICTURE_UPDATE_QUANTITY_EXTRA_INTENT = "picture.update.quantity.extra.intent";
    public static final String PICTURE_POSITION_IN_SET = "picture.position.in.set";
    public static final String PICTURE_TITLE_EXTRA_INTENT = "picture.title.extra.intent";
    public static final String PICTURE_FULL_SIZE_URL_EXTRA_INTENT = "picture.full.size.url.extra.intent";
    public static final String PICTURE_WEB_URL_EXTRA_INTENT = "picture.web.url.extra.intent";
    public static final String VIDEO_CATEGORY_GUID_EXTRA_INTENT = "video.category.id.extra.intent";
    public static final String VIDEO_CATEGORY_TITLE_EXTRA_INTENT = "video.category.title.extra.intent";
    public static final String VIDEO_DETAIL_TEXT_TITLE_EXTRA_INTENT = "video.detail.text.title.extra.intent";
    public static final String VIDEO_DETAIL_TEXT_DESCRIPTION_EXTRA_INTENT = "video.detail.text.description.extra.intent";
    /**
     * These two action strings are matched by exact value, so whoever sends one and whoever
     * listens for it must both use these constants.
     */
    public static final String ACTION_UPADTE_IN_BACKGROUND_STARTED = "action.update.in.background.started";
    public static final String ACTION_UPADTE_IN_BACKGROUND_COMPLETED = "action.update.in.background.completed";
    /**
     * The picture category identifiers are kept as strings; at seventeen digits they would
     * overflow an int, though not a long.
     */
    public static final String PICTURE_CATEGORY_LANROVEL = "72157660404747760";
    public static final String PICTURE_CATEGORY_EINSAETZE = "72157658456543253";
    public static final String PICTURE_CATEGORY_SOZIALES = "72157658489450954";
    public static final String PICTURE_CATEGORY_TECHNIK = "72157660754273542";
    public static final String PICTURE_CATEGORY_AUSBILDUNG = "72157660787724452";
    public static final String PICTURE_CATEGORY_CLASSIX = "72157660697670976";
    public static final String PICTURE_CATEGORY_EVENTS = "72157658483379724";
    public static final String PICTURE_CATEGORY_LEITUNGBMVG = "72157658455844903";
    public static final String PICTURE_CATEGORY_VERTEIDIGUNGSMINISTER = "72157660821699025";
    public static final String PICTURE_PICTUREIDS = "pictures.pictureIDs";
    public static final String PICTURE_TITLEIDS = "pictures.titleIDs";
    public static final String PICTURE_HEADING1IDS = "pictures.heading1IDs";
    public static final String PICTURE_HEADING2IDS = "pictures.heading2IDs";
    public static final String PICTURE_DESCRIPTIONIDS = "pictures.descriptionIDs";
    public static final String PICTURE_TITLE2_RU = "pictures.title2.ru";
    public static final String PICTURE_PIC_RO = "pictures.pictures.ro";
    public static final String PICTURE_TITLE_RO = "pictures.title.ro";
    public static final String PICTURE_PIC_RU = "pictures.pictures.ru";
    public static final String PICTURE_TITLE_RU = "pictures.title.ru";
    public static final String PICTURE_PIC_LU = "pictures.pictures.lu";
    public static final String PICTURE_TITLE_LU = "pictures.title.lu";
    public static final String PICTURE_PIC_LO = "pictures.pictures.lo";
    public static final String PICTURE_TITLE_LO = "pictures.title.lo";
    public static final String LOG_TAG = "Lanrovel";
    /**
     * Locale.US makes the MMM month abbreviation parse as English whatever the device language is,
     * and Z expects a numeric offset such as -0800.
     */
    public static final SimpleDateFormat INPUT_DATE_FORMAT = new SimpleDateFormat(
            "dd MMM yyyy HH:mm Z", Locale.US);
    /**
     * Uses the device's default locale; since every field is numeric, the result is a two-digit
     * day, two-digit month and four-digit year separated by dots.
     */
    public static final SimpleDateFormat OUTPUT_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

    public static final int MAX_CONCURENT_TASK = 4;

    public static final int PICTURES_PER_PAGE = 20;
    public static final int MAX_NUMBER_OF_NEWS = 20;
    public static final int WAITING_TIME = 6000;

    /**
     * Returns to the Dashboard. CLEAR_TOP finishes any activities stacked above an existing
     * Dashboard in the task, and SINGLE_TOP makes that instance receive the intent through
     * onNewIntent instead of being recreated. If no Dashboard is in the task, a new one is
     * started.
     */
    public static void goHome(Activity context) {

        Intent goHome = new Intent(context, Dashboard.class);
        goHome.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(goHome);

    }

}
