// Stand-in for the village's knitting state: the chapters it has and the current one.
package knitting

class KnitState {
    private val chapters = mutableSetOf<Int>()
    private val current = 1
    fun hasChapter(chapter: Int) = chapter in chapters

    fun addChapter(chapter: Int) {
        chapters += chapter
    }

    fun getChapter() = current
}
