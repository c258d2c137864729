// Stand-in for the naming library's name sequence: the numbered names.
package naming

typealias NameSequence = text.Names
