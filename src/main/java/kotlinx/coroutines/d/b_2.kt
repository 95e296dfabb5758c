package kotlinx.coroutines.d

/**
 * Declares no members, and Q has no bound, so any type argument is accepted.
 */
interface b_2<Q>
