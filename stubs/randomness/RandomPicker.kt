// Stand-in for the randomness library's picker: the chance library's one.
package randomness

typealias RandomPicker = chance.RandomPicker
