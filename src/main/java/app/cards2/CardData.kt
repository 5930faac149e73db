package app.cards2

/**
 * Base of every card's data; the card's class tells which view shows it.
 */
abstract class CardData
