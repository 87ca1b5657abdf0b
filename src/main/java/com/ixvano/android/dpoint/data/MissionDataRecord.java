package com.ixvano.android.dpoint.data;

/**
 * The stored record ({@code mission} table row) a mission list item was built from, kept with the
 * item by {@code MissionData.setDataRecord}. Its callers only hand it on, so it carries no members
 * of its own yet.
 */
public class MissionDataRecord {
}
