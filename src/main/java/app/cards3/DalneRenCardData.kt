package app.cards3

import app.cards2.CardData
import com.selrator.cardcreator.models.CircularProgressData

/**
 * CardData for DalneRenCard view
 * @param dalneRen  The reward amount display string e.g. "$500"
 * @param circularProgressData progress indicator data
 * @param title         Deductible title for view
 * @param body          Deductible body for view
 * */
data class DalneRenCardData(
        val circularProgressData: CircularProgressData,
        val dalneRen: String,
        val title: String,
        val body: String
): CardData()
