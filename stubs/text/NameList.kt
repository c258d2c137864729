// Stand-in for the text library's name list: the numbered names.
package text

typealias NameList = Names
